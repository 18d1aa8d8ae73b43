#!/bin/sh
# Stand-in for the back office's FTP server, for a manual run. It packs the sample export in this
# folder (cabecalho.xml and one file per record element) as cadastros.zip into a served folder and
# serves that folder over FTP with Debian's python3-pyftpdlib (apt-get install python3-pyftpdlib),
# user "vendedor", password "segredo". The sales the app sends (vendas_<device id>_<date>.xml)
# land in the same folder.
# Usage: stubs/backoffice/servir-ftp.sh [port] [folder]
#   port 21 (the default, as the app uses with server 127.0.0.1) needs root; with another port
#   the app's server field takes 127.0.0.1:<port>.
set -e
AQUI=$(cd "$(dirname "$0")" && pwd)
PORTA=${1:-21}
PASTA=${2:-/tmp/backoffice-ftp}
mkdir -p "$PASTA"
rm -f "$PASTA/cadastros.zip"
(cd "$AQUI" && /usr/bin/python3 -m zipfile -c "$PASTA/cadastros.zip" *.xml)
exec /usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p "$PORTA" -w -d "$PASTA" -u vendedor -P segredo
