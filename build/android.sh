#!/bin/bash
# Android build steps that Maven lacks: puts each AAR's classes.jar on the class path (target/classes), and
# compiles the app's and the libraries' resources with Debian's aapt into R classes and the resource package
# that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=eu.sharry.swp.lexington420
# R packages that the project's code imports besides the app's own
PROJECT_R=about:home:booking:resources:com.mitanix.feature_booking:com.mitanix.component_access
mkdir -p $T/classes/META-INF $T/generated-sources/r $T/lib-res
res_args=()
packages=$PROJECT_R
for file in $T/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar=$T/aars/$name
  [ -d "$aar" ] || unzip -qo "$file" classes.jar R.txt AndroidManifest.xml 'res/*' -d "$aar" 2>/dev/null || [ -d "$aar" ]
  if [ -f "$aar/classes.jar" ] && [ ! -f "$T/lib-res/$name.done" ]; then
    unzip -qo "$aar/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    for module in $(unzip -Z1 "$aar/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      unzip -p "$aar/classes.jar" "$module" > "$T/classes/META-INF/$name-$(basename "$module")"
    done
  fi
  [ -s "$aar/R.txt" ] || continue
  package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages=$packages:$package
  if [ -d "$aar/res" ]; then
    if [ ! -f "$T/lib-res/$name.done" ]; then
      rm -rf "$T/lib-res/$name" && cp -r "$aar/res" "$T/lib-res/$name"
      # aapt knows the framework of API 29: drop folders for API 31 and up, and the one API 31 attribute
      # (android:lStar) that androidx.core names outside them
      find "$T/lib-res/$name" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
      { grep -rl 'android:lStar' "$T/lib-res/$name" || true; } | xargs -r sed -i 's/android:lStar/lStar/g'
      find "$T/lib-res/$name" -name '*.xml' -exec python3 build/fix_res.py {} +
    fi
    res_args+=(-S "$T/lib-res/$name")
  fi
  touch "$T/lib-res/$name.done"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"
# androidx.core reads ColorStateListItem_android_lStar: point it at the attribute that stands for it here
for r in $(grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r); do
  sed -i 's/\(public static final int ColorStateListItem_lStar = \([0-9]*\);\)/\1 public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
