#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars (and target/aars-test), puts their classes on the
# class path, links their resources and the app's with Debian's aapt2 into R and target/resources.ap_,
# and builds the stand-in native library `place` (stubs/place) into target/native.
set -euo pipefail
T="$1"; JH="$2"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/res-zips" "$T/generated-sources/r" "$T/native" "$T/exploded"
unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$T/exploded/$name"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$T/res-zips/$name.zip"
      PKGS="${PKGS:+$PKGS:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
  done
}
PKGS=""
unpack "$T/aars" "$T/classes"
unpack "$T/aars-test" "$T/test-classes"
rm -f "$T/app-res.zip"
aapt2 compile --dir src/main/res -o "$T/app-res.zip"
LIBS=(); for z in "$T"/res-zips/*.zip; do LIBS+=(-R "$z"); done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${LIBS[@]}" -R "$T/app-res.zip" \
  "${ASSETS[@]}" --java "$T/generated-sources/r" --extra-packages "$PKGS" -o "$T/resources.ap_"
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/place/place.c -o "$T/native/libplace.so"
# The stand-in server's TLS key (stubs/server): a self-signed certificate for every host name in stubs/server/hosts,
# made here so that no key is committed; the tests trust it through target/trust.p12.
if [ ! -f "$T/server.p12" ]; then
  SAN=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/server/hosts)
  "$JH/bin/keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$SAN" -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  "$JH/bin/keytool" -exportcert -alias server -keystore "$T/server.p12" -storepass changeit -file "$T/server.cer" >/dev/null 2>&1
  rm -f "$T/trust.p12"
  "$JH/bin/keytool" -importcert -noprompt -alias server -file "$T/server.cer" -keystore "$T/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
