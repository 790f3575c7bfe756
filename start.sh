#!/bin/bash
# Builds the client, starts the stand-ins (stubs/standin: push server and HTTP services) on this
# machine and runs the MIDlet in MicroEmulator's window on a 240x320 device (under xvfb-run where
# there is no display). Host names reach the stand-ins by settings only. Env: HTTP_PORT,
# HTTPS_PORT, DATA, LAT, LON.
set -e
cd "$(dirname "$0")"
HTTP_PORT=${HTTP_PORT:-18080}
HTTPS_PORT=${HTTPS_PORT:-18443}
DATA=${DATA:-stubs/standin/world.json}
mvn -q -B compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:stubs:$(cat target/cp.txt)"
rm -f target/hosts
java -cp "$CP" standin.StandIns auto "$HTTP_PORT" "$DATA" target/hosts "$HTTPS_PORT" &
STANDINS=$!
trap 'kill $STANDINS' EXIT
for i in $(seq 50); do [ -s target/hosts ] && break; sleep 0.2; done
[ -s target/hosts ] || { echo "the stand-ins did not start" >&2; exit 1; }
RUN=()
if [ -z "$DISPLAY" ]; then
  command -v xvfb-run >/dev/null || { apt-get update -q && apt-get install -y -q xvfb; }
  RUN=(xvfb-run -a)
fi
"${RUN[@]}" java -Djdk.net.hosts.file=target/hosts -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$HTTP_PORT" \
  -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$HTTPS_PORT" -Djavax.net.ssl.trustStore=target/hosts.p12 \
  -Djavax.net.ssl.trustStorePassword=standin \
  -Dmicroedition.location.version=1.0 -Dlocation.lat="${LAT:-52.5200}" -Dlocation.lon="${LON:-13.4050}" \
  -cp "$CP" org.microemu.app.Main --device device/phone240x320.xml com.valtevo.me.j2me_client.ValtevoMidlet
