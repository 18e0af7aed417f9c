#!/bin/bash
# Starts the administration app on Equinox 3.3 with the bundles built by `mvn -B verify`.
# It first starts the stand-in database server (stubs/engine) when nothing listens on its port, and
# stops it again when the app exits.
# Env (optional): JAVA (default java), M2_REPO (default ~/.m2/repository), WORK (configuration,
# workspace and the stand-in's data, default ./run-work), ENGINE_PORT (default 1583), JVM_FLAGS.
# Extra arguments go to the application (e.g. -monitor_any).
# Without a display: xvfb-run -a ./run.sh
set -e
ROOT=$(cd "$(dirname "$0")" && pwd)
export M2_REPO=${M2_REPO:-$HOME/.m2/repository}
JAVA=${JAVA:-java}
WORK=${WORK:-$ROOT/run-work}
OSGI=$M2_REPO/org/eclipse/osgi/3.3.0-v20070530/osgi-3.3.0-v20070530.jar
BUNDLES=$(ls "$ROOT"/platform/target/org.eclipse.swt.tabletree.compat-*.jar "$ROOT"/004_com/target/bundles/*.jar)
ENGINE_PORT=${ENGINE_PORT:-1583}
mkdir -p "$WORK/configuration"
ENGINE=
if ! (echo > /dev/tcp/127.0.0.1/$ENGINE_PORT) 2>/dev/null; then
  # the app's classes (with the one platform jar they need) name the installation entries it writes
  "$JAVA" -Dengine.appClasses="$ROOT/004_com/target/classes:$M2_REPO/org/eclipse/equinox/common/3.3.0-v20070426/common-3.3.0-v20070426.jar" \
    -cp "$ROOT/stubs/engine/target/altevio-stub-engine-1.0.0.jar:$ROOT/stubs/engine/target/lib/*" \
    com.altevio.stubs.engine.Main -port "$ENGINE_PORT" -data "$WORK/engine-data" -db DEMODATA > "$WORK/engine.log" 2>&1 &
  ENGINE=$!
  # an engine the app started again through the service stand-in runs under the registry's Pid
  trap 'kill $ENGINE $(sed -n "s/^Pid=//p" "$HOME/.altevio/registry.ini" 2>/dev/null) 2>/dev/null' EXIT
  for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$ENGINE_PORT) 2>/dev/null && break; sleep 0.2; done
fi
rm -rf "$WORK/configuration"/*
"$ROOT/platform/launch/mkconfig.sh" "$ROOT/platform/runtime-artifacts.txt" $BUNDLES > "$WORK/configuration/config.ini"
# -Dosgi.noShutdown=false: without it the JVM stays alive after the workbench closes
set +e
"$JAVA" ${JVM_FLAGS:-} -Dosgi.noShutdown=false -jar "$OSGI" \
  -configuration "file:$WORK/configuration/" -data "$WORK/workspace" -consoleLog -clean "$@"
