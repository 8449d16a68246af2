CREATE TABLE IF NOT EXISTS evenements_unites_prod (
  codeinstallation integer NOT NULL,
  numero integer NOT NULL,
  dateevenement timestamp,
  ns double precision,
  commentaires varchar,
  heureevenement timestamp,
  codecontact integer,
  codecampagne integer,
  diagnostique boolean,
  dateecheance timestamp,
  loginmaj varchar,
  datemaj timestamp,
  PRIMARY KEY (codeinstallation, numero)
);
