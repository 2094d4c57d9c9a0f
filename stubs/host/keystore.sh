#!/bin/bash
# Replacement-server certificate: the app's servers can't be reached here, so a local stub answers
# for them over HTTPS. This makes <outdir>/server.p12 (alias "server", password "changeit"), a
# self-signed certificate naming every host in stubs/host/hosts; the test JVM trusts it and the
# stub server serves with it. It is made again only when missing or older than the hosts file.
set -e
out="${1:?usage: keystore.sh <outdir>}"
hosts="$(dirname "$0")/hosts"
store="$out/server.p12"
if [ -f "$store" ] && [ "$store" -nt "$hosts" ]; then
    exit 0
fi
san=$(grep -v '^[[:space:]]*#' "$hosts" | awk '{ for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }')
mkdir -p "$out"
rm -f "$store"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -storetype PKCS12 -keystore "$store" -storepass changeit -keypass changeit \
    -dname "CN=travelguide.example" -ext "SAN=$san" -noprompt
