#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/dependency: their classes join target/classes,
# their resources join the app's in one aapt run, which writes R for every package and target/res.apk.
set -e
cd target
mkdir -p aar classes r
res=(-S ../src/main/res)
pkgs=()
for f in dependency/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res/values" ]; then
        res+=(-S "$d/res")
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
