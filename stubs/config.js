// Settings shared by server.js and seed.js; appId, clientKey and the port match the app's
// res/values/strings.xml and pom.xml.
const port = 1337;
module.exports = {
  port,
  appId: 'fensavel',
  clientKey: 'fensavel-client',
  masterKey: 'fensavel-master',
  serverURL: `http://127.0.0.1:${port}/parse`,
  // Peer authentication over the local socket, as the user that runs start.sh. Parse Server
  // logs databaseOptions.host as an unknown key, and hands it on to the PostgreSQL client all the same.
  databaseURI: `postgres://${require('os').userInfo().username}@localhost/fensavel`,
  databaseOptions: { host: '/var/run/postgresql' },
};
