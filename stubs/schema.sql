-- Tables of the stand-ins for the maker's data access library (see README).
CREATE TABLE IF NOT EXISTS unites_prod (id serial PRIMARY KEY, code varchar NOT NULL, nom varchar);
CREATE TABLE IF NOT EXISTS stations (typestation integer, id integer, code varchar, PRIMARY KEY (typestation, id));
CREATE TABLE IF NOT EXISTS liens_stations (typestation integer, codestation varchar, typelie integer, codelie varchar);
CREATE TABLE IF NOT EXISTS parametres (parametre varchar PRIMARY KEY, valeur varchar);
