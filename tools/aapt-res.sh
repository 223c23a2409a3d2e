#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
#  1. unpack each AAR that maven-dependency-plugin copied to <build>/aar/{main,test}/*.aar
#  2. put each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#     <build>/classes (main AARs: compile + test class path) or <build>/test-classes (test-only AARs)
#  3. compile the app's resources together with the AARs' using Debian's aapt (v1, Android 10,
#     linked against framework-res.apk of API 29), in one run that writes
#       <build>/generated-sources/aapt/**/R.java  the app's R, plus the same table under each extra
#                                                package and under each AAR's package
#       <build>/resources.ap_                    compiled manifest, resources.arsc and res/ (Robolectric)
# Usage: aapt-res.sh <basedir> <build dir> <extra app packages, colon separated>
# Needs: unzip, aapt, android-framework-res (apt-get install -y unzip aapt android-framework-res)
set -euo pipefail

basedir=$1
build=$2
extra=${3:-}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in unzip "$aapt"; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install -y unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

shopt -s nullglob

# unpack_aars <folder of .aar files> <classes output folder>
unpack_aars() {
  local aar dir jar xml
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 rejects three things that newer (aapt2-built) AARs contain; rewrite them:
    #   <id name="x"/>                        -> <item type="id" name="x"/>
    #   <attr format="..." name="android:x"/> -> <attr name="android:x"/> (framework attrs can't be redefined)
    for xml in "$dir"/res/values*/*.xml; do
      sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
                -e '/<attr name="android:lStar"[[:space:]]*\/>/d' "$xml"
    done
    #   a forward reference "@id/x" to an id declared later in the file -> "@+id/x"
    #   android:lStar (API 31) is unknown to framework-res of API 29: color state lists lose that attribute
    for xml in "$dir"/res/*/*.xml; do
      case $xml in */values*/*) continue ;; esac
      sed -i -e 's#="@id/#="@+id/#g' -e 's#android:lStar="[^"]*"##g' "$xml"
    done
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$2"
      fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
mkdir -p "$build/classes" "$build/test-classes"
unpack_aars "$build/aar/main" "$build/classes"
unpack_aars "$build/aar/test" "$build/test-classes"

gen=$build/generated-sources/aapt
rm -rf "$gen"
mkdir -p "$gen"

args=(package -f -m --auto-add-overlay
      -M "$basedir/src/main/AndroidManifest.xml"
      -I "$framework"
      -J "$gen"
      -F "$build/resources.ap_")
# The first -S wins over later ones: the app's own resources first, then the libraries'.
[ -d "$basedir/src/main/res" ] && args+=(-S "$basedir/src/main/res")
[ -d "$basedir/src/main/assets" ] && args+=(-A "$basedir/src/main/assets")

packages=$extra
for dir in "$build"/aar/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && args+=(-A "$dir/assets")
  # A library whose R.txt is empty never reads its R class: skip it to keep R.java small.
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && packages=$packages:$pkg
  fi
done
packages=${packages#:}
[ -n "$packages" ] && args+=(--extra-packages "$packages")

echo "$aapt ${args[*]}" > "$build/aapt-command.txt"
"$aapt" "${args[@]}"

# The AARs' code still reads R.styleable.ColorStateListItem_android_lStar, whose attribute was
# stripped above: the name points at the library's own lStar attribute of the same styleable.
for r in $(grep -rl 'int ColorStateListItem_lStar = ' "$gen"); do
  sed -i -E 's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' "$r"
done
