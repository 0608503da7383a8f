#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) as:
#   android-prep.sh <project.basedir> <project.build.directory>
# 1. unpacks every AAR that dependency:copy-dependencies put in target/aar-files/<scope>/
#    and extracts its classes.jar (+ libs/*.jar) into target/classes (test scope: target/test-classes);
# 2. runs Debian's aapt: R.java for the app + the R classes the library code refers to,
#    and the binary resource table target/resources.ap_ for Robolectric;
# 3. writes com/android/tools/test_config.properties so Robolectric finds resources.ap_.
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd); T=$(mkdir -p "${2:?builddir}" && cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${APP_PKG:-com.king.weather}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK_RES" ] && command -v unzip >/dev/null || {
  echo "android-prep: needs Debian packages aapt, android-framework-res, unzip (run tools/setup.sh)" >&2; exit 1; }

# --- 1. AARs -> class directories -------------------------------------------------
unpack() { # $1 scope dir with *.aar, $2 unpack root, $3 classes output dir
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
for scope in compile runtime; do unpack "$T/aar-files/$scope" "$T/aar/main" "$T/classes"; done
unpack "$T/aar-files/test" "$T/aar/test" "$T/test-classes"

# --- 2. aapt: app R + library R classes + resources.ap_ ----------------------------
res_args=(-S "$BASE/src/main/res")        # first -S wins on conflicts
pats=()
for d in "$T"/aar/main/*/; do
  d=${d%/}; [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pats+=(-e "${pkg//.//}/R\$")
done
# a library package gets an R class only if some library class really uses <pkg>.R
pkgs=""
if [ ${#pats[@]} -gt 0 ]; then
  pkgs=$(for j in "$T"/aar/main/*/classes.jar "$T"/aar/main/*/libs/*.jar; do if [ -f "$j" ]; then unzip -p "$j"; fi; done \
         | { grep -aoF "${pats[@]}" || true; } | sort -u | sed 's#/R\$$##; s#/#.#g' | paste -sd: -)
fi
pkgs="com.king.common${pkgs:+:$pkgs}"   # ApiExceptions reads com.king.common.R
gen="$T/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen" "$T/assets" "$T/tmp"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${res_args[@]}" \
  ${pkgs:+--extra-packages "$pkgs"} -J "$gen" -F "$T/resources.ap_"

# --- 3. Robolectric build-system integration file ---------------------------------
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: R for $APP_PKG${pkgs:+:$pkgs}"
