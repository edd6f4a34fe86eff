#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (target/classes), runs Debian's aapt for the
# R classes and the resources apk that Robolectric loads, writes Robolectric's test config and
# makes the self-signed keystore of the stand-in server (stubs/).
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
    echo "prepare.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2
    exit 1
}

mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES_ARGS=()
PACKAGES=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$T/classes" && jar xf "$jar" && rm -rf META-INF)
        done
    fi
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -s "$dir/R.txt" ] && [[ "$pkg" != me.dm7.* ]]; then
        PACKAGES+=("$pkg")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")

# AARs that only the tests use (Robolectric's androidx.test) go to the test class path.
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$aar")" ] && continue
    dir="$T/aar-unpacked/test-$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        (cd "$T/test-classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
    -F "$T/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.welrivio.welrivio
CONF

# The stand-in server's certificate, for every host name of stubs/hosts.
KEYSTORE="$T/stubs/keystore.p12"
if [ -f "$BASE/stubs/hosts" ] && [ ! -f "$KEYSTORE" ]; then
    mkdir -p "$T/stubs"
    SAN=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$BASE/stubs/hosts")
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=localhost" -ext "SAN=$SAN" -storetype PKCS12 \
        -keystore "$KEYSTORE" -storepass changeit -keypass changeit >/dev/null
fi
