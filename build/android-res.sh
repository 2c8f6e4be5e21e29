#!/usr/bin/env bash
# android-res.sh BASEDIR FRAMEWORK_RES [BUILD_DIR]
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin wrote
# target/aar/main.txt and target/aar/test.txt (colon-separated .aar paths, in Maven's resolution order).
#  1. unzips every AAR into target/aar/unpacked/<name>/
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor): Maven always puts the
#     output directories on the class paths of kotlinc, javac and surefire
#  3. rewrites the aapt2-only constructs in library resources that aapt1 rejects
#  4. runs aapt over the app's res + every library's res, giving R.java for the app package and for
#     every library package that has an R (non-empty R.txt), and the resource apk for Robolectric.
# Needs bash, unzip, sed and aapt (apt-get install aapt unzip; android-framework-res for the
# default FRAMEWORK_RES).
set -euo pipefail

base=${1:?basedir}
FRAMEWORK_RES=${2:-/usr/share/android-framework-res/framework-res.apk}
cd "$base"
T=${3:-target}
MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
GEN=$T/generated-sources/aapt
APK=$T/app-resources.ap_
U=$T/aar/unpacked

for tool in aapt unzip sed; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES not found" >&2; exit 1; }

rm -rf "$U" "$GEN" "$APK"
mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes"
# Remove the library classes extracted by the previous run (versions may have changed since).
for kind in main test; do
  out=$T/classes; [ "$kind" = test ] && out=$T/test-classes
  if [ -f "$T/aar/extracted-$kind.txt" ]; then
    (cd "$out" && xargs -d '\n' rm -f < "../aar/extracted-$kind.txt")
    rm -f "$T/aar/extracted-$kind.txt"
  fi
done

res_args=()   # -S dir for every library with resources, in Maven's order
packages=()   # library packages that get an R class

unpack() { # $1 = main|test, $2 = class output dir, $3 = 1 if its resources go to aapt
  local list=$T/aar/$1.txt log=$T/aar/extracted-$1.txt out=$2 use_res=$3 aar name d pkg jar
  local -a aars=()
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true   # the file has no trailing newline
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$U/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$out"
        unzip -Z1 "$jar" | grep -v '/$' >> "$log" || true
      fi
    done
    if [ "$use_res" = 1 ]; then
      if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
      # A non-empty R.txt means the library's code reads <its package>.R at run time.
      if [ -s "$d/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        if [ -n "$pkg" ]; then packages+=("$pkg"); fi
      fi
    fi
  done
}

unpack main "$T/classes" 1
unpack test "$T/test-classes" 0

# aapt1 rejects a few things that AGP/aapt2 put into AAR resources; rewrite them:
#  <id name="x"/>                          -> <item type="id" name="x"/>           (lifecycle, savedstate, activity...)
#  <attr format="..." name="android:x"/>   -> <attr name="android:x"/>             (constraintlayout)
#  <dimen name="x">30%</dimen>              -> <item type="dimen" format="fraction" ...> (material >= 1.6)
#  "@id/x" in layouts (forward references) -> "@+id/x"                              (material)
#  <macro name="m">body</macro>, @macro/m  -> body inlined, definition dropped     (material >= 1.9)
if [ ${#res_args[@]} -gt 0 ]; then
  find "$U" -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$U" -path '*/res/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  macros=$T/aar/macros.sed
  { grep -h '<macro name=' "$U"/*/res/values/*.xml 2>/dev/null || true; } \
    | sed -n -E 's/[#&\\]/\\&/g; s@.*<macro name="([^"]+)">([^<]*)</macro>.*@s#\@macro/\1([^A-Za-z0-9_]|$)#\2\\1#g@p' > "$macros"
  if [ -s "$macros" ]; then
    echo '/<macro name=.*<\/macro>/d' >> "$macros"
    { grep -rl -e '@macro/' -e '<macro ' --include='*.xml' "$U" || true; } | xargs -r sed -i -E -f "$macros"
  fi
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  --auto-add-overlay \
  -I "$FRAMEWORK_RES" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$APK"
# aapt1 writes a javadoc block for every styleable attribute (72 MB of R.java here): drop the /** */ blocks,
# which makes javac about 3x faster.
find "$GEN" -name R.java -exec sed -i -e '/^[[:space:]]*\/\*\*.*\*\//d' -e '/^[[:space:]]*\/\*\*/,/\*\//d' {} +
echo "android-res.sh: R for $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1) + ${#packages[@]} library packages, $(( ${#res_args[@]} / 2 )) library res dirs, linked against $FRAMEWORK_RES -> $APK"
