#!/usr/bin/env bash
# The start: builds the app, starts the stand-in server (stubs/server) on PORT (default 8090) and runs
# the app under Robolectric, pointed at it. Steps come from standard input (see README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8090}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
CP=target/test-classes:target/classes:target/aar/androidx.test.monitor-1.8.0/classes.jar:$(cat target/cp.txt)
java -cp "$CP" stubserver.StubServer --port "$PORT" --data stubs/server/data.json </dev/null >target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 50); do (echo >/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break; sleep 0.2; done
java -cp "$CP" -Dsgtc.server=http://127.0.0.1:"$PORT" -Drobolectric.usePreinstrumentedJars=false \
  com.galtenix.main.sgtcapplication.AppStart
