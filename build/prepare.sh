#!/usr/bin/env bash
# Build step run by Maven (phase initialize): unpacks the AARs, runs Debian's aapt to make R and
# resources.ap_, writes BuildConfig, the hosts file and the stand-in server's TLS key.
# Arguments: <build directory> <version name> <stand-in loopback address> <java home>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1 version=$2 ip=$3 jdk=$4
classes=$out/classes gen=$out/generated-sources/r
# classes of files since removed or left out must not linger: start target/classes anew each build
rm -rf "$classes"
mkdir -p "$classes" "$gen" "$out/aar-x"

res_args=() packages=()
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar) dir=$out/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt 1 rejects format= on android: attributes declared inside a styleable
    [ -d "$dir/res/values" ] && sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$dir"/res/values/*.xml
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x "META-INF/*" >/dev/null
  # Kotlin finds top-level functions of a library (viewModelScope ...) through its META-INF/*.kotlin_module
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" >/dev/null 2>&1 || true
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x "META-INF/*" >/dev/null; done
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
# this tree's own packages that read an R of their own
packages+=(app.res app.baggage.core sdk.services.goldtrack com.ralnevio.common com.ralnevio.documentreader.api com.zenlabex.biometric.sdk)
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$gen" && mkdir -p "$gen/com/telletra/navigator"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

cat > "$gen/com/telletra/navigator/BuildConfig.java" <<JAVA
package com.telletra.navigator;

/** Written by build/prepare.sh, as the Android build writes it. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String TRUE = "true";
  public static final String APPLICATION_ID = "com.telletra.navigator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "$version";
}
JAVA

# the placeholder hosts point at the stand-in server on this machine
mkdir -p "$out/standin"
hosts=$(grep -v '^#' "$root/stubs/server/hosts.txt" | tr '\n' ' ')
{ echo "127.0.0.1 localhost $(hostname)"; echo "$ip $hosts"; } > "$out/standin/hosts"
# the key is made anew whenever the list of hosts changes
if [ ! -f "$out/standin/trust.p12" ] || [ "$(cat "$out/standin/hosts.list" 2>/dev/null)" != "$hosts" ]; then
  rm -f "$out/standin/server.p12" "$out/standin/trust.p12" "$out/standin/standin.pem"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)dns:localhost,ip:127.0.0.1
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
    -keystore "$out/standin/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias standin -keystore "$out/standin/server.p12" -storetype PKCS12 -storepass changeit \
    -file "$out/standin/standin.pem" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$out/standin/standin.pem" -keystore "$out/standin/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  printf '%s' "$hosts" > "$out/standin/hosts.list"
fi

# native stand-ins: each stubs/native/<name>.c becomes target/native/lib<name>.so (java.library.path of the tests)
mkdir -p "$out/native"
for c in "$root"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/native/lib$(basename "$c" .c).so" "$c"
done
