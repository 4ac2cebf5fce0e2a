#!/bin/sh
# Run by the pom in generate-sources: unpacks each AAR that Maven copied to target/aar, puts its
# classes into target/classes, and has Debian's aapt build R.java and the resource package.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
res=""
pkgs=""
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d $T/classes
    fi
    for jar in "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d $T/classes
        fi
    done
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$pkg"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
