#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that target/aar holds, puts their classes into
# target/classes, links the resources with Debian's aapt and compiles the R classes it makes, and
# points Robolectric at the manifest and the resource apk.
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/gen"
res=(-S src/main/res)
assets=()
packages=com.fxn.pix:com.scanlibrary
for aar in "$t"/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'
    done
    # Album's own resources and manifest stay out of the link: only its classes are used.
    case $(basename "$d") in album-*) continue ;; esac
    if [ -d "$d/res" ]; then
        # aapt1 takes an id only as <item type="id" .../>.
        find "$d/res" -name 'values*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && assets+=(-A "$d/assets")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages=$packages:$package
done
rm -rf "$t/gen" && mkdir -p "$t/gen"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" --extra-packages "$packages" \
    -J "$t/gen" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name '*.java')
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.smartappspro.documentscanner
EOF
