set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p $T/generated-sources/r $T/classes
S=""; P=""
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "$d/classes.jar" && rm -rf META-INF)
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
# the checked-in Manifest.java holds the permission constant
rm -f $T/generated-sources/r/com/talvatro/cxnj/njzxc/Manifest.java
