#!/usr/bin/env bash
# Build step run by exec-maven-plugin.
#   resources: unpacks each AAR of target/aar, puts its classes into target/classes and
#              runs aapt over the app's and the AARs' resources: R.java and resources.ap_,
#              and the test_config.properties Robolectric reads.
#   tls:       a key pair for the stand-in server with every host of stubs/hosts as a SAN,
#              and a trust store holding its certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target

resources() {
    local classes=$target/classes gen=$target/generated-sources/r
    mkdir -p "$classes" "$gen"
    local res_args=() packages=()
    for aar in "$target"/aar/*.aar; do
        local dir=${aar%.aar}
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
    local assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -F "$classes/resources.ap_"
    # the app commits its own Manifest.java with the permission names
    rm -f "$gen/com/evrirex/counseloroa/Manifest.java"
    mkdir -p "$classes/com/android/tools"
    {
        echo "android_resource_apk=$PWD/$classes/resources.ap_"
        echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
        echo "android_custom_package=com.evrirex.counseloroa"
        [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets"
        true
    } > "$classes/com/android/tools/test_config.properties"
}

tls() {
    local dir=$target/stub-tls
    [ "$dir/truststore.jks" -nt stubs/hosts ] && return 0
    rm -rf "$dir"
    mkdir -p "$dir"
    local san
    san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/hosts)
    keytool -genkeypair -keystore "$dir/server.jks" -storepass changeit -keypass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
        -ext "SAN=${san}ip:127.0.0.1" >/dev/null 2>&1
    keytool -exportcert -keystore "$dir/server.jks" -storepass changeit -alias stub -file "$dir/stub.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$dir/truststore.jks" -storepass changeit -alias stub -file "$dir/stub.cer" >/dev/null 2>&1
}

"$1"
