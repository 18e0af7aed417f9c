#!/bin/bash
# Runs the tests inside the app (classes *IT of com.altevio.ui.apptest) under Xvfb; called by
# `mvn verify` (004_com, phase integration-test) after 004_com/target/bundles and target/test-classes
# are built. Builds the test bundle target/app-test/com.altevio.ui.apptest.jar (classes, src/test/bundle,
# JUnit in lib/), writes config.ini with platform/launch/mkconfig.sh and starts Equinox with the test
# application. Report: target/app-test-reports/TEST-com.altevio.ui.apptest.xml; log: target/app-test/run.log.
# Env (optional): JAVA (default java), M2_REPO (default ~/.m2/repository), APP_TEST_TIMEOUT (seconds, default 300).
# Exit status: 0 only if the tests ran and none failed. Argument "true" (maven.test.skip) skips.
set -e
[ "$1" = true ] && { echo "app tests skipped"; exit 0; }
MOD=$(cd "$(dirname "$0")/../.." && pwd)
ROOT=$(dirname "$MOD")
if [ -z "$DISPLAY" ]; then exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"; fi
export M2_REPO=${M2_REPO:-$HOME/.m2/repository}
OUT=$MOD/target/app-test
REPORTS=$MOD/target/app-test-reports
rm -rf "$OUT" "$REPORTS"
mkdir -p "$OUT/bundle/lib" "$OUT/configuration"
cp -r "$MOD/target/test-classes/com" "$MOD/src/test/bundle/plugin.xml" "$OUT/bundle/"
find "$OUT/bundle/com" -type f ! -path '*/com/altevio/ui/apptest/*' -delete
cp "$M2_REPO/junit/junit/4.13.2/junit-4.13.2.jar" "$OUT/bundle/lib/junit.jar"
cp "$M2_REPO/org/hamcrest/hamcrest-core/1.3/hamcrest-core-1.3.jar" "$OUT/bundle/lib/hamcrest-core.jar"
jar cfm "$OUT/com.altevio.ui.apptest.jar" "$MOD/src/test/bundle/META-INF/MANIFEST.MF" -C "$OUT/bundle" .
APP_ID=com.altevio.ui.apptest.application "$ROOT/platform/launch/mkconfig.sh" "$ROOT/platform/runtime-artifacts.txt" \
  "$ROOT"/platform/target/org.eclipse.swt.tabletree.compat-*.jar "$MOD"/target/bundles/*.jar "$OUT/com.altevio.ui.apptest.jar" \
  > "$OUT/configuration/config.ini"
# The stand-in server with its own data and registry file, on free ports (SQL, management, record-level);
# with the app's classes it writes the local installation into that registry file.
free_port() { local p; while p=$((20000 + RANDOM % 30000)); (echo > /dev/tcp/127.0.0.1/$p) 2>/dev/null; do :; done; echo $p; }
PORT=$(free_port); MGMT=$(free_port); RECORD=$(free_port)
# its capacity log (kept in its management store) starts with two earlier days of usage (sessions, bytes)
mkdir -p "$OUT/engine-data"
printf 'capacity.%s=2,3000000\ncapacity.%s=5,4000000\n' $(date -d '-3 day' +%F) $(date -d '-2 day' +%F) > "$OUT/engine-data/mgmt.properties"
SERVER_PROPS="-Daltevio.registry.file=$OUT/registry.ini -Daltevio.mgmt.port=$MGMT -Daltevio.record.port=$RECORD"
"${JAVA:-java}" $SERVER_PROPS -Dengine.mgmtPort=$MGMT -Dengine.recordPort=$RECORD \
  -Dengine.appClasses="$MOD/target/classes:$M2_REPO/org/eclipse/equinox/common/3.3.0-v20070426/common-3.3.0-v20070426.jar" \
  -cp "$ROOT/stubs/engine/target/altevio-stub-engine-1.0.0.jar:$ROOT/stubs/engine/target/lib/*" \
  com.altevio.stubs.engine.Main -port $PORT -data "$OUT/engine-data" -db DEMODATA > "$OUT/engine.log" 2>&1 &
ENGINE=$!
# the engine a test started again through the service stand-in runs under the registry's Pid
trap 'kill $ENGINE $(sed -n "s/^Pid=//p" "$OUT/registry.ini" 2>/dev/null) 2>/dev/null' EXIT
for i in $(seq 300); do grep -q listening "$OUT/engine.log" && break; sleep 0.2; done
grep -q listening "$OUT/engine.log" || { cat "$OUT/engine.log"; echo "app tests: the stand-in server did not start"; }
set +e
timeout -k 10 "${APP_TEST_TIMEOUT:-300}" "${JAVA:-java}" -Dosgi.noShutdown=false -Dapptest.reports="$REPORTS" $SERVER_PROPS \
  -jar "$M2_REPO/org/eclipse/osgi/3.3.0-v20070530/osgi-3.3.0-v20070530.jar" \
  -configuration "file:$OUT/configuration/" -data "$OUT/workspace" -consoleLog -clean > "$OUT/run.log" 2>&1
rc=$?
set -e
grep -v SessionManagerDBus "$OUT/run.log" || true
[ $rc = 124 ] && echo "app tests: timed out after ${APP_TEST_TIMEOUT:-300} s"
# java -jar (EclipseStarter.main) does not pass the application's exit code on: judge by the summary line
summary=$(grep '^App tests: ' "$OUT/run.log" || true)
[ $rc = 0 ] && case "$summary" in "App tests: 0 run"*|"") echo "app tests: no result"; rc=1 ;; *", 0 failed,"*) ;; *) rc=1 ;; esac
exit $rc
