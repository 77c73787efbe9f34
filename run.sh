#!/bin/sh
# Launch the program from target/plugins (built by `mvn package`) under plain Equinox.
# Writes <configuration>/config.ini listing every jar of the plugins folder, then runs
#   java -jar org.eclipse.equinox.launcher.jar -framework org.eclipse.osgi.jar -configuration <conf> -data <dir> -clean -consoleLog
# Extra args go to Eclipse, e.g. ./run.sh -clearPersistedState ; JVM options via JAVA_OPTS.
# EXAMPLES=1 also takes in the example plug-in of examples/external-algorithm.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=${PLUGINS:-$HERE/target/plugins}          # bundle names in config.ini are relative to this (osgi.syspath)
CONF=${CONF:-$HERE/target/configuration}          # config.ini, OSGi cache (-clean), ConfigurationScope prefs (.settings)
DATA=${DATA:-$HOME/.jmaf}                         # instance area: .metadata (workbench.xmi)
APP=${APP:-jMAF.application}                      # <bundle id>.<applications extension id>
JAVA=${JAVA:-java}

mkdir -p "$CONF"
{
  printf 'osgi.bundles='
  for f in "$PLUGINS"/*.jar; do
    n=$(basename "$f")
    case "$n" in
      org.eclipse.osgi.jar|org.eclipse.equinox.launcher.jar) continue ;;  # framework + launcher
      org.eclipse.equinox.common.jar|org.apache.felix.scr.jar|org.eclipse.equinox.event.jar) s='@2:start' ;;
      org.eclipse.core.runtime.jar) s='@start' ;;             # starts equinox.app -> runs eclipse.application
      *) s='' ;;                                              # installed; lazy bundles activate on demand
    esac
    printf '%s%s,' "$n" "$s"
  done | sed 's/,$//'
  [ -z "$EXAMPLES" ] || printf ',reference:file:%s' "$HERE/examples/external-algorithm"  # the example plug-in, on request
  echo
  echo 'osgi.bundles.defaultStartLevel=4'
  echo "eclipse.application=$APP"
  echo 'eclipse.noRegistryCache=true'  # else a changed plugin.xml in a same-version jar is ignored (stale cache; -clean does not help)
} > "$CONF/config.ini"

# Use the launcher, not `java -jar org.eclipse.osgi.jar`: EclipseStarter.main() forces osgi.noShutdown=true
# (JVM never exits after the app returns) and osgi.compatibility.bootdelegation=false.
exec "$JAVA" $JAVA_OPTS -jar "$PLUGINS/org.eclipse.equinox.launcher.jar" -framework org.eclipse.osgi.jar \
  -configuration "$CONF" -data "$DATA" -clean -consoleLog "$@"
