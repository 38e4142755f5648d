#!/bin/sh
# Build step for the app-server stand-in (stubs/server): makes its TLS key (server.p12) for the host names of
# stubs/server/hosts and a trust store (trust.p12) holding its certificate, for -Djavax.net.ssl.trustStore.
# usage: sh stubs/server/make-cert.sh [outdir]   (default target/appserver; AppServer.start() does the same when absent)
set -e
DIR=$(dirname "$0"); OUT=${1:-target/appserver}; mkdir -p "$OUT"
KT=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
SAN="SAN=ip:127.0.0.1$(grep -v '^#' "$DIR/hosts" | awk '{for (i = 2; i <= NF; i++) printf ",dns:%s", $i}')"
rm -f "$OUT/server.p12" "$OUT/trust.p12" "$OUT/server.crt"
$KT -genkeypair -alias appserver -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app server stand-in" -ext "$SAN" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
$KT -exportcert -rfc -alias appserver -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -file "$OUT/server.crt"
$KT -importcert -noprompt -alias appserver -file "$OUT/server.crt" -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass changeit
