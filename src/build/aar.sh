#!/bin/sh
# Run by Maven (generate-sources) in ${basedir}, after dependency:copy-dependencies put every AAR in target/aar/.
# 1. unzip each AAR; its classes.jar and libs/*.jar -> target/classes (on every class path from then on)
# 2. one aapt run over src/main/res + every AAR's res -> R.java for the app, com.example.threelibrary and
#    every AAR package (target/generated-sources/r) + the resource APK Robolectric loads (target/resources.ap_)
set -e
B=$PWD T=${1:-$PWD/target}
RES="" PKGS="com.example.threelibrary"
mkdir -p "$T/classes"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    # aapt2-isms that aapt 1 rejects: <id name=".."/>, and a format on a re-used android: attr
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
    # aapt 1 does not allow a forward @id/x reference to an id declared later with @+id/x
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
  if [ -s "$d/R.txt" ]; then   # the AAR's code uses its own R class: generate one
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
ASSETS=""; if [ -d "$B/src/main/assets" ]; then ASSETS="-A $B/src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"
