#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, installing Debian's aapt and the
# framework resources first when they are missing. Extra arguments go to Maven,
# e.g. -Dtest=AppStartTest to start the app alone.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || ! command -v python3 >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip python3
fi
mvn -B test "$@"
