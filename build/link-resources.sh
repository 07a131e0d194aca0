#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files and links the app's resources with
# theirs through Debian's aapt, against the framework-res.apk given as $1. Writes R.java for the
# app's package, for each library package and for each project package whose R the sources use
# (target/generated-sources/r), and the resource package that Robolectric loads
# (target/resources.ap_).
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/aar"
rm -rf "$T/generated-sources/r"/*

# Each AAR's classes are unpacked once into target/aar-classes and copied into target/classes,
# which is on every class path of the build; its res/ and manifest stay under target/aar/<name>.
mkdir -p "$T/aar-classes"
for a in "$T"/aar-files/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  stamp="$T/aar-classes/.aar-$n"
  if [ ! -f "$stamp" ] || [ "$a" -nt "$stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.version' -d "$T/aar-classes" 2>/dev/null || true; fi
    done
    touch "$stamp"
  fi
done
cp -r "$T/aar-classes/." "$T/classes/"

# Debian's aapt (aapt1) refuses what aapt2 takes in some AARs' values: <id name="x"/> (written
# here as items), an attr named twice in one declare-styleable (kept once), a format given to an
# android: attr (dropped) and, in layouts, an @id/ that is declared further down (written @+id/).
python3 - "$T"/aar/*/res/values*/*.xml "$T"/aar/*/res/layout*/*.xml <<'PY'
import re, sys, os
for path in sys.argv[1:]:
    if not os.path.isfile(path):
        continue
    s = open(path, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"[^/>]*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'(<attr )format="[^"]*" (name="android:)', r'\1\2', t)
    t = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', t)
    if '/layout' in path:
        t = t.replace('"@id/', '"@+id/')
    def dedupe(m):
        seen = set()
        def one(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr name="[^"]+"(?:\s[^>]*)?(?:/>|>.*?</attr>)', one, m.group(0), flags=re.S)
    t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, t, flags=re.S)
    if t != s:
        open(path, 'w', encoding='utf-8').write(t)
PY

resdirs=()
pkgs=()
for d in "$T"/aar/*/; do
  d=${d%/}
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done

# Project packages whose R the sources use (imported, or the file's own package; pending sources
# too, so that probe.sh sees their R), less those that hold an R class of their own.
own=$(grep -rlE --include=R.java '^public (final )?class R' src/main/java stubs 2>/dev/null \
      | xargs -r grep -hoE '^package [a-zA-Z0-9_.]+' | sed 's/package //' | sort -u || true)
used=$( (grep -rhoE '^import +[a-zA-Z0-9_.]+\.R;?\s*$' src/main/java src/pending/java stubs 2>/dev/null \
          | sed -E 's/import +//; s/\.R;?\s*$//';
        grep -rlE '(^|[^.A-Za-z0-9_])R\.(layout|id|string|drawable|color|dimen|style|styleable|attr|anim|mipmap|raw|array|bool|integer|xml|font)\.' \
          src/main/java src/pending/java stubs 2>/dev/null \
          | xargs -r grep -LE '^import +[a-zA-Z0-9_.]+\.R;?\s*$' \
          | xargs -r grep -hoE '^package +[a-zA-Z0-9_.]+' | sed -E 's/package +//') | sort -u || true)
for p in $used; do
  [ "$p" = com.galleza.soulmatch ] && continue
  echo "$own" | grep -qx "$p" && continue
  pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
