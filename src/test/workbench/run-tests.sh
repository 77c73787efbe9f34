#!/bin/sh
# Runs the tests that need the workbench: the program's bundles plus the test fragment
# (target/test-plugins) under Equinox, with the application jMAF.tests. Exits with their result.
set -e
HERE=$(cd "$(dirname "$0")/../../.." && pwd)
RUNTIME=$HERE/target/test-runtime
rm -rf "$RUNTIME"
mkdir -p "$RUNTIME/plugins"
cp "$HERE"/target/plugins/*.jar "$HERE"/target/test-plugins/jMAF-tests.jar "$RUNTIME/plugins/"
# A plug-in of its own that requires jMAF, with a cross-validation algorithm from the test classes
jar cfM "$RUNTIME/plugins/jmaf.tests.crossvalidation.jar" -C "$HERE/src/test/workbench/cross-validation" . \
  -C "$HERE/target/test-classes" jmaf/tests/crossvalidation
cd "$HERE"
timeout 900 env EXAMPLES=1 PLUGINS=$RUNTIME/plugins CONF=$RUNTIME/configuration DATA=$RUNTIME/data APP=jMAF.tests "$HERE/run.sh" -clearPersistedState
