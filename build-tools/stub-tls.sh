#!/bin/sh
# stub-tls.sh TARGET IP: settings of a run against the stand-in server (stubs/server), not app code:
#  TARGET/stub-hosts      a hosts file (-Djdk.net.hosts.file) that points the names the app calls at IP
#  TARGET/stub-tls.p12    the stand-in's key and self-signed certificate for those names
#  TARGET/stub-trust.p12  a trust store (-Djavax.net.ssl.trustStore) that holds that certificate
set -e
target=$1; ip=$2
names="server.example uploads.example app.example oss-cn-hangzhou.aliyuncs.com example-bucket.oss-cn-hangzhou.aliyuncs.com"
mkdir -p "$target"
{ echo "127.0.0.1 localhost"; echo "$ip $names"; } > "$target/stub-hosts"
[ -f "$target/stub-trust.p12" ] && exit 0
san=$(for n in $names; do printf 'dns:%s,' "$n"; done)
rm -f "$target/stub-tls.p12" "$target/stub.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example \
  -ext "SAN=${san}ip:$ip" -keystore "$target/stub-tls.p12" -storetype PKCS12 -storepass stubpass -keypass stubpass
keytool -exportcert -alias stub -keystore "$target/stub-tls.p12" -storepass stubpass -file "$target/stub.cer"
keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub-trust.p12" \
  -storetype PKCS12 -storepass stubpass
