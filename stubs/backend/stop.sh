#!/usr/bin/env bash
# Stops the backend stand-in started by run.sh: stubs/backend/stop.sh [workDir]
cd "$(dirname "$0")/../.."
W=${1:-target/backend}
[ -f "$W/pid" ] || exit 0
pid=$(cat "$W/pid")
kill "$pid" 2>/dev/null && for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
kill -9 "$pid" 2>/dev/null || true
rm -f "$W/pid" "$W/ready"
