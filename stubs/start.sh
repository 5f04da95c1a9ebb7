#!/usr/bin/env bash
# Brings FensaVel's backend up on this machine, as root: PostgreSQL with PostGIS, then Parse Server
# and the maintenance endpoint's stand-in (server.js) on 127.0.0.1:1337, seeded when empty
# (seed.js). Needs Debian's postgresql and postgresql-15-postgis-3, and Node.js.
set -euo pipefail
cd "$(dirname "$0")"
[ -d node_modules ] || npm ci --no-audit --no-fund

pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
until pg_isready -q; do sleep 1; done
as_postgres() { runuser -u postgres -- "$@"; }
as_postgres psql -tAc '\du' | grep -q "^$(whoami)|" || as_postgres createuser --superuser "$(whoami)"
psql -lqtA -d postgres | grep -q '^fensavel|' || createdb fensavel
psql -qd fensavel -c 'SET client_min_messages = warning' -c 'CREATE EXTENSION IF NOT EXISTS postgis'

health() { curl -sf http://127.0.0.1:1337/parse/health >/dev/null; }
if ! health; then
  nohup node server.js > server.log 2>&1 &
  for _ in $(seq 60); do health && break; sleep 1; done
  health || { cat server.log; exit 1; }
fi
node seed.js
