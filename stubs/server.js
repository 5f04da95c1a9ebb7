// The backend that FensaVel's tests and start run against, on this machine:
// - the real Parse Server (npm) on PostgreSQL with PostGIS, under /parse;
// - a stand-in for the maker's maintenance endpoint, POST /api/manutenzione.php: it stores each
//   report as a Manutenzione object and answers 200. The JVM reaches it through
//   -Dhttp.proxyHost/-Dhttp.proxyPort, so requests arrive with their absolute URL;
// - the category images, small solid-colour placeholders, under /immagini.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const Parse = require('parse/node');
const config = require('./config');

async function main() {
  const parse = new ParseServer({
    databaseURI: config.databaseURI,
    databaseOptions: config.databaseOptions,
    appId: config.appId,
    clientKey: config.clientKey,
    masterKey: config.masterKey,
    serverURL: config.serverURL,
  });
  await parse.start();
  Parse.initialize(config.appId, undefined, config.masterKey);
  Parse.serverURL = config.serverURL;

  const app = express();
  app.use('/parse', parse.app);
  app.use('/immagini', express.static(path.join(__dirname, 'immagini')));
  app.post('/api/manutenzione.php', express.urlencoded({ extended: false }), async (req, res) => {
    const report = new Parse.Object('Manutenzione');
    for (const campo of ['Problema', 'NomeLocale', 'IndirizzoLocale']) report.set(campo, req.body[campo]);
    await report.save(null, { useMasterKey: true });
    res.send('OK');
  });
  app.listen(config.port, '127.0.0.1', () => console.log(`backend on ${config.port}`));
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
