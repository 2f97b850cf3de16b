#!/bin/bash
# Builds the native stand-ins (this folder) into target/native for java.library.path.
set -e
cd "$(dirname "$0")/../.."
JDK=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
CC="gcc -shared -fPIC -O2 -I$JDK/include -I$JDK/include/linux"
OUT=target/native
mkdir -p $OUT
N=stubs/native
$CC -o $OUT/libStreamClientSDK.so $N/streamclient.c -lpthread
$CC -o $OUT/libTTSClientSDK.so $N/ttsclient.c
$CC -o $OUT/libStunClientSDK.so $N/stunclient.c
$CC -o $OUT/libstreamconvert.so $N/streamconvert.c
$CC -o $OUT/libAudioEngine.so $N/audioengine.c
for lib in gnustl_shared hpr protobuf-lite SystemTransform; do
    $CC -o $OUT/lib$lib.so $N/empty.c
done
$CC -o $OUT/libqndroid_rtc.so $N/rtcaudio.c -lm
