#!/bin/bash
# Makes the stand-in servers' self-signed key and certificate (SAN = every host name in stubs/hosts)
# and a trust store that trusts only it; run by the build (pom.xml, generate-test-resources).
# Usage: make-cert.sh OUT_DIR HOSTS_FILE [JAVA_HOME]
set -e
out=$1; hosts=$2; jh=${3:-$JAVA_HOME}
keytool=keytool
[ -n "$jh" ] && [ -x "$jh/bin/keytool" ] && keytool=$jh/bin/keytool
ks=$out/server.p12; ts=$out/truststore.jks
# Up to date when made after the hosts file last changed.
if [ -f "$ts" ] && [ -f "$ks" ] && [ "$ts" -nt "$hosts" ]; then exit 0; fi
mkdir -p "$out"
rm -f "$ks" "$ts" "$out/server.cer"
san=$(grep -v '^[[:space:]]*#' "$hosts" | awk 'NF>1{for(i=2;i<=NF;i++) print "dns:"$i}' | sort -u | paste -sd, -)
"$keytool" -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in servers" \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$ks" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
"$keytool" -exportcert -rfc -alias stand-in -keystore "$ks" -storetype PKCS12 -storepass changeit -file "$out/server.cer" >/dev/null 2>&1
"$keytool" -importcert -noprompt -alias stand-in -file "$out/server.cer" -keystore "$ts" -storetype JKS -storepass changeit >/dev/null 2>&1
echo "stand-in certificate for $(echo "$san" | tr ',' '\n' | wc -l) host names: $ks, trust store $ts"
