#!/usr/bin/env bash
# Run by the build at generate-sources: unpacks the classes of each .aar (copied to target/aars by
# maven-dependency-plugin) into target/classes, then makes R and the resource apk that Robolectric
# loads with Debian's aapt v1, which reads API 29's framework and not the library res of API 31 and up.
set -euo pipefail
t=target; rm -rf $t/libres $t/generated-sources/r; mkdir -p $t/classes $t/libres $t/generated-sources/r
res=(-S src/main/res)
for aar in $t/aars/*.aar; do
    n=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar 'res/*' -d $t/libres/$n 2>/dev/null || true
    unzip -qo $t/libres/$n/classes.jar -d $t/classes
    if [ -d $t/libres/$n/res ]; then
        find $t/libres/$n/res -maxdepth 1 -regextype egrep -regex '.*/(values|drawable|color)(-.*)?-v(3[1-9]|[4-9][0-9])' -exec rm -r {} +
        find $t/libres/$n/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/; s/ android:lStar="[^"]*"//; /<attr name="android:lStar"\/>/d' {} +
        res+=(-S $t/libres/$n/res)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages androidx.core:androidx.core.remoteviews:androidx.glance:androidx.glance.appwidget:androidx.lifecycle.runtime:androidx.startup:androidx.work \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
