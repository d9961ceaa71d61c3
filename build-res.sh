#!/usr/bin/env bash
# Maven puts no AAR on a class path and has no aapt step: this unpacks each AAR copied to
# target/aars (classes into target/classes, res into target/aar-res), links all resources with
# Debian's aapt into target/app.ap_ and writes the app's R plus an R for each library package.
set -euo pipefail
framework=$1
t=target
gen=$t/generated-sources/r
rm -rf $t/aar-res $gen && mkdir -p $t/classes $t/aar-res $gen
res_args=()
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects three aapt2-era constructs; rewrite them
    find "$dir/res" -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr format="[^"]*" (name="android:)/<attr $1/g;
      s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
      s/"\@id\//"\@+id\//g;' {} +
    res_args+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J $gen -F $t/app.ap_
app=$gen/cz/valnono/sapaapp/R.java
sed -i 's/public static final class/public static class/' $app
kinds=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' $app)
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = cz.valnono.sapaapp ] && continue
  mkdir -p $gen/${p//.//}
  {
    echo "package $p;"
    echo "public final class R {"
    for k in $kinds; do echo "  public static class $k extends cz.valnono.sapaapp.R.$k {}"; done
    echo "}"
  } > $gen/${p//.//}/R.java
done
