#!/usr/bin/env bash
# Installs what the build needs (Debian's aapt and framework-res; npm fetches the word list during
# the build), then builds the app and runs its tests under Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
exec mvn -B -ntp test "$@"
