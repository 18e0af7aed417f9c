#!/bin/bash
# Starts the administration app on Equinox 3.3 with the bundles built by `mvn -B verify`.
# Env (optional): JAVA (default java), M2_REPO (default ~/.m2/repository), WORK (configuration and
# workspace, default ./run-work), JVM_FLAGS. Extra arguments go to the application (e.g. -monitor_any).
# Without a display: xvfb-run -a ./run.sh
set -e
ROOT=$(cd "$(dirname "$0")" && pwd)
export M2_REPO=${M2_REPO:-$HOME/.m2/repository}
JAVA=${JAVA:-java}
WORK=${WORK:-$ROOT/run-work}
OSGI=$M2_REPO/org/eclipse/osgi/3.3.0-v20070530/osgi-3.3.0-v20070530.jar
BUNDLES=$(ls "$ROOT"/platform/target/org.eclipse.swt.tabletree.compat-*.jar "$ROOT"/004_com/target/bundles/*.jar)
mkdir -p "$WORK/configuration"
rm -rf "$WORK/configuration"/*
"$ROOT/platform/launch/mkconfig.sh" "$ROOT/platform/runtime-artifacts.txt" $BUNDLES > "$WORK/configuration/config.ini"
# -Dosgi.noShutdown=false: without it the JVM stays alive after the workbench closes
exec "$JAVA" ${JVM_FLAGS:-} -Dosgi.noShutdown=false -jar "$OSGI" \
  -configuration "file:$WORK/configuration/" -data "$WORK/workspace" -consoleLog -clean "$@"
