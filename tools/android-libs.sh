#!/bin/bash
# Maven can't resolve the androidx POMs transitively, nor put an AAR on a class path: fetch these
# libraries without their transitives, unzip their classes into target/classes, and run Debian's
# aapt over the app's res and theirs (resources.ap_ for Robolectric, R classes for all packages).
set -e
LIBS="
androidx.activity:activity:1.10.1:aar
androidx.activity:activity-compose:1.10.1:aar
androidx.annotation:annotation-jvm:1.9.1:jar
androidx.arch.core:core-common:2.2.0:jar
androidx.arch.core:core-runtime:2.2.0:aar
androidx.collection:collection-jvm:1.5.0:jar
androidx.compose.animation:animation-core-android:1.9.4:aar
androidx.compose.foundation:foundation-android:1.9.4:aar
androidx.compose.foundation:foundation-layout-android:1.9.4:aar
androidx.compose.material:material-ripple-android:1.9.3:aar
androidx.compose.material3:material3-android:1.4.0:aar
androidx.compose.runtime:runtime-android:1.9.4:aar
androidx.compose.runtime:runtime-saveable-android:1.9.4:aar
androidx.compose.ui:ui-android:1.9.4:aar
androidx.compose.ui:ui-geometry-android:1.9.4:aar
androidx.compose.ui:ui-graphics-android:1.9.4:aar
androidx.compose.ui:ui-text-android:1.9.4:aar
androidx.compose.ui:ui-unit-android:1.9.4:aar
androidx.compose.ui:ui-util-android:1.9.4:aar
androidx.core:core:1.15.0:aar
androidx.core:core-ktx:1.15.0:aar
androidx.core:core-viewtree:1.0.0:aar
androidx.customview:customview-poolingcontainer:1.0.0:aar
androidx.emoji2:emoji2:1.4.0:aar
androidx.lifecycle:lifecycle-common-jvm:2.9.4:jar
androidx.lifecycle:lifecycle-runtime-android:2.9.4:aar
androidx.lifecycle:lifecycle-runtime-compose-android:2.9.4:aar
androidx.lifecycle:lifecycle-viewmodel-android:2.9.4:aar
androidx.lifecycle:lifecycle-viewmodel-savedstate-android:2.9.4:aar
androidx.savedstate:savedstate-android:1.3.3:aar
androidx.savedstate:savedstate-compose-android:1.3.3:aar
androidx.tracing:tracing:1.2.0:aar
org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.8.1:jar
androidx.compose.ui:ui-test-android:1.9.3:aar
androidx.compose.ui:ui-test-junit4-android:1.9.3:aar
androidx.test:core:1.7.0:aar
androidx.test:monitor:1.8.0:aar
androidx.test.espresso:espresso-core:3.7.0:aar
androidx.test.espresso:espresso-idling-resource:3.7.0:aar
androidx.test.ext:junit:1.3.0:aar
org.hamcrest:hamcrest-library:1.3:jar
org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.8.1:jar
"
mkdir -p target/libs/r && cd target/libs
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
  for lib in $LIBS; do
    IFS=: read -r g a v t <<< "$lib"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  echo '</dependencies></project>'
} > pom.xml
mvn -q dependency:copy-dependencies -DoutputDirectory=.
for f in *.aar; do unzip -qo "$f" -d "${f%.aar}"; done
for f in *.jar */classes.jar; do unzip -qo "$f" -d ../classes; done
# Debian's aapt (v1) knows neither <id name=".."/> nor android:lStar (API 31)
sed -i 's/<id /<item type="id" /; /android:lStar/d' */res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../../src/test/AndroidManifest.xml -S ../../src/main/res \
  $(printf ' -S %s' */res) -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(grep -hoP 'package="\K[^"]*' */AndroidManifest.xml | paste -sd:)" \
  -J r -F ../resources.ap_
javac -d ../classes $(find r -name R.java)
