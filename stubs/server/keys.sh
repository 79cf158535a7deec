#!/bin/sh
# Backend stand-in: a key pair for the https host names (target/server.p12) and the trust store
# that the app's JVM is given (target/trust.p12). Made once per build directory.
set -e
T=target
[ -f $T/trust.p12 ] && exit 0
mkdir -p $T
SAN=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keystore $T/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.shop.example" -ext "SAN=$SAN" 2>/dev/null
keytool -exportcert -keystore $T/server.p12 -storepass changeit -alias server -file $T/server.cer 2>/dev/null
keytool -importcert -noprompt -keystore $T/trust.p12 -storetype PKCS12 -storepass changeit -alias server -file $T/server.cer 2>/dev/null
