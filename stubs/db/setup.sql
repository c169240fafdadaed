-- Stand-in for the platform's account provisioning: the database user of settings.properties
-- and the empty databases the programs expect. UpdaterService creates the tables.
CREATE USER IF NOT EXISTS 'dorvatix'@'localhost' IDENTIFIED BY 'dorvatix';
CREATE USER IF NOT EXISTS 'dorvatix'@'%' IDENTIFIED BY 'dorvatix';
GRANT ALL PRIVILEGES ON *.* TO 'dorvatix'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'dorvatix'@'%';
FLUSH PRIVILEGES;

CREATE DATABASE IF NOT EXISTS `analytic_data_da-xxxxx`;
CREATE DATABASE IF NOT EXISTS `analytic_data_da-xxxxx_xxxxx`;
CREATE DATABASE IF NOT EXISTS `server_stats`;
-- plain account da-10011, properties 276 and 277
CREATE DATABASE IF NOT EXISTS `analytic_data_da-10011`;
CREATE DATABASE IF NOT EXISTS `analytic_data_da-10011_working`;
-- split account da-10012, property 301
CREATE DATABASE IF NOT EXISTS `analytic_data_da-10012`;
CREATE DATABASE IF NOT EXISTS `analytic_data_da-10012_working`;
CREATE DATABASE IF NOT EXISTS `analytic_data_da-10012_301`;
