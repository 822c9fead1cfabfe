#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the AAR libraries' classes on the class paths and
# makes R and the resource APK with Debian's aapt, then tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"

unpack() { # $1 = aar, $2 = class folder; prints the unpacked folder
  local dir="$T/aar-x/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  # classes.jar may be empty (Bugly's classes are in libs/), so unzip's exit code is not checked.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" 2>/dev/null || true; }
  done
  echo "$dir"
}

RES=() PKGS=()
for aar in "$T"/aar/*.aar; do
  dir=$(unpack "$aar" "$T/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 doesn't know the newer <id name="x"/> value tag.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$T/test-classes" > /dev/null
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" "${ASSETS[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sungold.ymqy
PROPS
