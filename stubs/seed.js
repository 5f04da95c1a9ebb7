// Seeds the Parse backend, once, with a few cities, categories and places (Luoghi).
// Bar Centrale is the point the tests stand at: Bar Chiuso, 50 m away, is inactive; Trattoria
// del Ponte is 500 m north of it.
const Parse = require('parse/node');
const config = require('./config');

Parse.initialize(config.appId, undefined, config.masterKey);
Parse.serverURL = config.serverURL;
const options = { useMasterKey: true };

function oggetto(classe, campi) {
  const object = new Parse.Object(classe);
  object.set(campi);
  return object;
}

async function main() {
  if (await new Parse.Query('Luoghi').first(options)) return;
  const milano = oggetto('Citta', { Nome: 'Milano' });
  const torino = oggetto('Citta', { Nome: 'Torino' });
  const immagine = (nome) => `http://localhost:${config.port}/immagini/${nome}.png`;
  const bar = oggetto('Categoria', { Nome: 'Bar', Immagine: immagine('bar') });
  const ristorante = oggetto('Categoria', { Nome: 'Ristorante', Immagine: immagine('ristorante') });
  await Parse.Object.saveAll([milano, torino, bar, ristorante], options);

  const luogo = (Nome, Indirizzo, Citta, Categoria, lat, lng, Attivo) => oggetto('Luoghi', {
    Nome, Indirizzo, Citta, Categoria, Attivo, Orari: '8:00 - 22:00',
    Posizione: new Parse.GeoPoint(lat, lng),
  });
  await Parse.Object.saveAll([
    luogo('Bar Centrale', 'Via Roma 1', milano, bar, 45.464211, 9.191383, true),
    luogo('Bar Chiuso', 'Via Roma 5', milano, bar, 45.464661, 9.191383, false),
    luogo('Trattoria del Ponte', 'Corso Garibaldi 10', milano, ristorante, 45.468711, 9.191383, true),
    luogo('Caffè Torino', 'Via Po 5', torino, bar, 45.0703, 7.6869, true),
  ], options);
  // The reports' class, so that clients can read it before the first report
  await new Parse.Schema('Manutenzione').addString('Problema').addString('NomeLocale')
    .addString('IndirizzoLocale').save();
  console.log('seeded');
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
