#!/bin/sh
# Runs the tests that need the workbench: the program's bundles plus the test fragment
# (target/test-plugins) under Equinox, with the application jMAF.tests. Exits with their result.
set -e
HERE=$(cd "$(dirname "$0")/../../.." && pwd)
RUNTIME=$HERE/target/test-runtime
rm -rf "$RUNTIME"
mkdir -p "$RUNTIME/plugins"
cp "$HERE"/target/plugins/*.jar "$HERE"/target/test-plugins/jMAF-tests.jar "$RUNTIME/plugins/"
cd "$HERE"
timeout 900 env EXAMPLES=1 PLUGINS=$RUNTIME/plugins CONF=$RUNTIME/configuration DATA=$RUNTIME/data APP=jMAF.tests "$HERE/run.sh" -clearPersistedState
