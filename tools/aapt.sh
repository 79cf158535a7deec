#!/bin/sh
# Packs src/main/res, src/main/assets and the manifest into target/app.apk for Robolectric,
# giving every resource the id that the given R.java fixes (aapt 1 takes fixed ids from
# values/public.xml). The given R.java stays the app's R class.
set -e
FW=/usr/share/android-framework-res/framework-res.apk
M=src/main/AndroidManifest.xml
R=src/main/java/net/garneto/activity/R.java
T=target/aapt
rm -rf $T
mkdir -p $T/gen $T/res/values
# 1. aapt's own R.java lists exactly the resources that res defines
aapt package -f -M $M -S src/main/res -I $FW -J $T/gen
# 2. public.xml: each type and name that both list, with the given R.java's id
ids() { awk '/static final class/ { t = $5 } t != "styleable" && match($0, /int [A-Za-z0-9_]+ *= *[0-9a-fx]+/) {
  split(substr($0, RSTART + 4, RLENGTH - 4), a, /[ =]+/); print t, a[1], a[2] }' "$1"; }
ids $(find $T/gen -name R.java) | sort > $T/defined
ids $R | sort > $T/given
cp -r src/main/res/. $T/res/
awk 'NR == FNR { d[$1 " " $2] = 1; next }
  ($1 " " $2) in d { if ($1 == "id") printf "<item type=\"id\" name=\"%s\"/>\n", $2
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 }' $T/defined $T/given > $T/public
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat $T/public; echo '</resources>'; } > $T/res/values/public.xml
# 3. the apk
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -M $M -S $T/res $A -I $FW -F target/app.apk
