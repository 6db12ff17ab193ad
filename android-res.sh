#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AAR dependencies to target/aar/{main,test}/*.aar.
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) is extracted into target/classes
#     (main AARs) or target/test-classes (test-only AARs), so Maven's class paths see them;
#  2. makes the word list asset sound.mp3 from the npm package word-list;
#  3. links src/main/res + every AAR's res/ with aapt (v1) into target/resources.ap_
#     (assets included) and generates R.java for the app and every AAR package;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASEDIR=${1:?usage: android-res.sh <basedir> <builddir>}
BUILD=${2:?usage: android-res.sh <basedir> <builddir>}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/aapt
RES_APK=$BUILD/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

unpack() { # <aar dir> <classes dest>
  local aar dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

unpack "$BUILD/aar/main" "$BUILD/classes"
unpack "$BUILD/aar/test" "$BUILD/test-classes"

S_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for dir in "$BUILD"/aar/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S_ARGS+=(-S "$dir/res"); fi
  # a library needs its own R class when it declares (or uses) resources
  if [ -s "$dir/R.txt" ]; then PKGS+=("$(manifest_package "$dir/AndroidManifest.xml")"); fi
done

# The word list: one "<checksum>-<word>" line per word, the checksum as WordDatabase.isValidWord
# and WordPicker compute it from the words' char codes (words.txt holds lowercase a-z words).
WORDS=$BUILD/npm/node_modules/word-list/words.txt
[ -f "$WORDS" ] || npm install --silent --no-save --prefix "$BUILD/npm" word-list@4.1.0
mkdir -p "$BUILD/assets"
LC_ALL=C awk 'BEGIN { for (i = 33; i < 127; i++) o[sprintf("%c", i)] = i }
{
  n = length($0)
  printf "%d-%s\n", int(o[substr($0, n, 1)] * 2 / 3) + o[substr($0, 1, 1)] * 3 + int(n / 2) * 4 \
    + int((o[substr($0, n - 1, 1)] + o[substr($0, 2, 1)]) / 2), $0
}' "$WORDS" > "$BUILD/assets/sound.mp3"

ASSETS=(-A "$BUILD/assets")
[ -d "$BASEDIR/src/main/assets" ] && ASSETS+=(-A "$BASEDIR/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${S_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" -F "$RES_APK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

CFG=$BUILD/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
