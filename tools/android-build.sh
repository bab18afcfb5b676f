#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run from the pom in generate-sources:
# 1. every AAR that Maven resolved (target/aar-files) is unpacked (target/aars) and its classes go onto the class path (target/classes);
# 2. Debian's aapt makes R (for the app, the SDK's cz.brametix.sdkSample and every AAR with
#    resources) and the resources apk that Robolectric reads.
set -euo pipefail
# Argument: the build folder (target by default).
cd "$(dirname "$0")/.."
target=${1:-target}
mkdir -p "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
for file in "$target"/aar-files/*.aar; do
    aar="$target/aars/$(basename "$file" .aar)/"
    [ -d "$aar" ] || { mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; }
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    case "$pkg" in android.support.*|android.arch.*|"") continue ;; esac
    if [ -s "$aar/R.txt" ] || [ -d "$aar/res" ]; then
        packages+=("$pkg")
        [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    fi
    [ -d "$aar/assets" ] && res_args+=(-A "$aar/assets")
done
packages+=(cz.brametix.sdkSample)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
