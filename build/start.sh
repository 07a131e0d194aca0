#!/usr/bin/env bash
# Starts the app on this machine the way the host would: the local server (the app's HTTP API,
# stubs/.../devserver) first, then, under Robolectric, the launcher intent through the
# Application; it prints the texts on screen and writes each window to target/start-*.png.
# Usage: bash build/start.sh [activity-class [key=value ...]] [data=<uri>]
#   bash build/start.sh                                   the launcher, as the home screen starts it
#   bash build/start.sh com.galleza.soulmatch.X uid=42    an activity with extras, as a push or a link does
set -euo pipefail
cd "$(dirname "$0")/.."
activity="" extras="" data=""
for a in "$@"; do
  case "$a" in
    data=*) data="${a#data=}" ;;
    *=*) extras="${extras:+$extras;}$a" ;;
    *) activity="$a" ;;
  esac
done
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/start.cp >/dev/null
port=18080
java -cp "target/classes:$(cat target/start.cp)" com.galleza.soulmatch.devserver.DevServer $port &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
mvn -B -o surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsoulmatch.server.url="http://127.0.0.1:$port" \
  -Dstart.activity="$activity" -Dstart.extras="$extras" -Dstart.data="$data" \
  | sed -n '/^start:/,/^\[INFO\] Tests run/p'
