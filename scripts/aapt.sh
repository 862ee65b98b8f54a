#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aar, runs Debian's aapt over the app's and the AARs' resources to make the R classes and
# the resource APK that Robolectric loads, writes BuildConfig and Robolectric's test_config.
set -euo pipefail
base=$1 target=$2 backend=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
x=$target/aar-unpacked
mkdir -p "$gen" "$x" "$target/classes" "$target/test-classes/com/android/tools"

resargs=() pkgs=(com.deracinate.connect us.zoom.videomeetings)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$x/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# The manifest's package is the R namespace; the app id is given at packaging time. Robolectric
# reads the package from the manifest that test_config names, so that copy carries the app id.
manifest=$base/src/main/AndroidManifest.xml
sed 's/package="com.connect.talnenia"/package="com.deracinate.connect"/' "$manifest" > "$target/AndroidManifest.xml"

aapt package -f -m --auto-add-overlay \
  -J "$gen" -M "$manifest" -S "$base/src/main/res" "${resargs[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --rename-manifest-package com.deracinate.connect \
  -F "$target/resources.ap_"

mkdir -p "$gen/com/connect/talnenia"
cat > "$gen/com/connect/talnenia/BuildConfig.java" <<JAVA
package com.connect.talnenia;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.deracinate.connect";
  /** The app's server; set with -Dbackend.url when building. */
  public static final String BASE_URL = "$backend";
}
JAVA

# The marketPlace split's resources (package 0x7e, ids fixed by its R.java in the tree): their own
# resource APK, which the system (or SplitCompat) adds to an activity's assets once the split is
# installed. Tests find it through marketplace-split.properties.
python3 "$base/scripts/split-res.py" "$base/src/main/java/com/talnenia/marketplace/R.java" \
  "$base/src/marketplace/res" "$target/marketplace" "$framework" "$target/marketplace.ap_"
echo "apk=$target/marketplace.ap_" > "$target/test-classes/marketplace-split.properties"
# The synthetic import in MyPurchasedCoursesActivity names the split's toolbar layout
# (marketplace_toolbar in its R.java) layout_marketplace_toolbar: the synthetic-view plugin's run for
# the split reads a copy under that name, for its ids and view types only (it is not packaged).
mkdir -p "$target/marketplace-synthetic/layout"
cp "$base/src/marketplace/res/layout/marketplace_toolbar.xml" "$target/marketplace-synthetic/layout/layout_marketplace_toolbar.xml"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.connect.talnenia
PROPS

# The parts of src/main/java in the build (build-parts.txt: a file or folder a line, # comments)
# are linked under target/parts, the source folder of both compilers.
rm -rf "$target/parts"
grep -v '^\s*\(#\|$\)' "$base/build-parts.txt" | sort -u | while read -r part; do
  src=$base/src/main/java/$part
  [ -e "$src" ] || { echo "build-parts.txt: no $part" >&2; exit 1; }
  # A part inside a folder that is already linked comes with that folder.
  covered=; p=$part
  while [ "$p" != . ]; do p=$(dirname "$p"); [ -L "$target/parts/$p" ] && covered=1; done
  [ -n "$covered" ] && continue
  mkdir -p "$target/parts/$(dirname "$part")"
  ln -s "$src" "$target/parts/$part"
done
