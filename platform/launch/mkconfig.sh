#!/bin/bash
# Usage: mkconfig.sh ARTIFACTS_FILE [BUNDLE_JAR...] > config.ini
# Writes an Equinox 3.3 config.ini whose osgi.bundles points (reference:file:) at the jars in the local
# Maven repository listed in ARTIFACTS_FILE (groupId:artifactId:version per line; @ARCH@ stands for the
# SWT architecture), then at the given bundles (fragments and lazily started bundles are not started).
# Env: M2_REPO (default ~/.m2/repository), APP_ID (default com.altevio.ui.application), OSGI_ARCH (from uname -m).
set -e
ARTS=$1; shift
REPO=${M2_REPO:-$HOME/.m2/repository}
case "${OSGI_ARCH:-$(uname -m)}" in aarch64|arm64) ARCH=aarch64 ;; *) ARCH=x86_64 ;; esac
entries=()
while IFS=: read -r g a v; do
  [ -z "$g" ] && continue; case "$g" in \#*) continue;; esac
  a=${a//@ARCH@/$ARCH}
  jar="$REPO/${g//.//}/$a/$v/$a-$v.jar"
  [ -f "$jar" ] || { echo "missing $jar (run mvn -B verify first)" >&2; exit 1; }
  case "$g:$a" in
    org.eclipse:osgi) continue ;;
    org.eclipse.equinox:common) entries+=("reference:file:$jar@2:start") ;;
    org.eclipse.core:runtime)   entries+=("reference:file:$jar@start") ;;
    *) entries+=("reference:file:$jar") ;;
  esac
done < "$ARTS"
for b in "$@"; do
  b=$(readlink -f "$b")
  # fragments and lazily started bundles (activated by their first class load, once the workbench runs) get no @start
  if unzip -p "$b" META-INF/MANIFEST.MF | grep -q '^Fragment-Host:\|^Eclipse-LazyStart: *true'; then entries+=("reference:file:$b")
  else entries+=("reference:file:$b@start"); fi
done
echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")" | sed 's/,/,\\\n  /g'
cat <<EOC
osgi.bundles.defaultStartLevel=4
eclipse.application=${APP_ID:-com.altevio.ui.application}
osgi.os=linux
osgi.ws=gtk
osgi.arch=$ARCH
# Equinox 3.3 knows no Java newer than 6: take its JavaSE-1.6 profile and declare the newer environments
osgi.java.profile=JavaSE-1.6.profile
org.osgi.framework.executionenvironment=OSGi/Minimum-1.0,OSGi/Minimum-1.1,JRE-1.1,J2SE-1.2,J2SE-1.3,J2SE-1.4,J2SE-1.5,JavaSE-1.6,JavaSE-1.7,JavaSE-1.8,JavaSE-9,JavaSE-10,JavaSE-11,JavaSE-12,JavaSE-13,JavaSE-14,JavaSE-15,JavaSE-16,JavaSE-17,CDC-1.0/Foundation-1.0,CDC-1.1/Foundation-1.1
# Java 9+: java.sql is not in the boot loader; the platform loader is the bundles' parent
osgi.parentClassloader=ext
org.osgi.framework.bootdelegation=*
EOC
