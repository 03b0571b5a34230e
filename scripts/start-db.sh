#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it, creates the database
# and the user that src/main/resources/database.properties names, and loads the sample schema.
set -euo pipefail
cd "$(dirname "$0")/.."

props=src/main/resources/database.properties
prop() { sed -n "s/^$1=//p" "$props" | tr -d '\r'; }
url=$(prop mysql_url)
db=${url##*/}
db=${db%%\?*}
user=$(prop mysql_username)
password=$(prop mysql_password)

sudo=""
[ "$(id -u)" -eq 0 ] || sudo=sudo

if ! command -v mariadbd >/dev/null 2>&1; then
	$sudo apt-get update
	DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y mariadb-server
fi
if ! $sudo mariadb-admin ping --silent >/dev/null 2>&1; then
	$sudo /etc/init.d/mariadb start
fi

$sudo mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'%' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'%';
FLUSH PRIVILEGES;
SQL
$sudo mariadb "$db" < src/main/resources/sql/sample-schema.sql
echo "MariaDB is up: database $db, user $user"
