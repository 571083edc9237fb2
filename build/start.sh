#!/usr/bin/env bash
# The start: the content server stand-in on a free port of 127.0.0.1, then the app under
# Robolectric from its launcher activity, with Remote Config pointed at the server. It prints the
# first screen's visible texts and saves a screenshot to target/start.png. Run after the build.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/server/ContentServer.java stubs/data 0 > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do
  port=$(sed -n 's/^port \([0-9]*\)$/\1/p' target/server.log)
  [ -n "$port" ] && break
  sleep 0.2
done
mvn -B -q surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dremoteconfig.url="http://127.0.0.1:$port/remoteconfig.json" \
  -Dstart.screenshot="$PWD/target/start.png"
