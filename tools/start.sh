#!/usr/bin/env bash
# The app's start: Robolectric hosts the app from its launcher intent (src/test/java/com/ixnonor/crafts/Start.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
