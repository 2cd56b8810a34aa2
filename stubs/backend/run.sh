#!/usr/bin/env bash
# Starts the backend stand-in (BackendServer.java) in the background for the tests and the start
# command, waits until it listens, and writes its pid to <workDir>/pid. Run from the repository
# root: stubs/backend/run.sh [workDir]   (default target/backend; stop it with stubs/backend/stop.sh)
set -euo pipefail
cd "$(dirname "$0")/../.."
W=${1:-target/backend}
if [ -f "$W/pid" ] && kill -0 "$(cat "$W/pid")" 2>/dev/null && [ -f "$W/ready" ]; then
  echo "backend stand-in already running (pid $(cat "$W/pid"))"; exit 0
fi
mkdir -p "$W"; rm -f "$W/ready" "$W/pid"
java stubs/backend/BackendServer.java stubs/backend/data "$W" >"$W/server.log" 2>&1 &
echo $! >"$W/pid"
for _ in $(seq 1 300); do
  [ -f "$W/ready" ] && { echo "backend stand-in running (pid $(cat "$W/pid"))"; exit 0; }
  kill -0 "$(cat "$W/pid")" 2>/dev/null || break
  sleep 0.2
done
echo "backend stand-in did not start; see $W/server.log:" >&2; tail -20 "$W/server.log" >&2
kill "$(cat "$W/pid")" 2>/dev/null || true; rm -f "$W/pid"; exit 1
