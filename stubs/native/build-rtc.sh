#!/bin/bash
# Builds the RTC audio stand-in (rtcaudio.c, standing in for libqndroid_rtc's mixer and
# transformer) into target/native for java.library.path.
set -e
cd "$(dirname "$0")/../.."
JDK=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I$JDK/include -I$JDK/include/linux -o target/native/libqndroid_rtc.so stubs/native/rtcaudio.c -lm
