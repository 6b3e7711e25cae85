#!/bin/bash
# Build step (run by Maven at generate-sources): aapt makes R for cn.symetix.aichang, com.rennora.jplayer
# and com.sloj.dkjly into target/generated-sources/r, and target/resources.ap_ for Robolectric.
# R.java's ids stay: a public.xml is written from it for each resource that src/main/res defines.
set -e
cd "$(dirname "$0")"
T=${1:-target}
rm -rf $T/res-build $T/generated-sources/r
mkdir -p $T/res-build $T/generated-sources/r
cp -r src/main/res/. $T/res-build/

T=$T python3 - <<'EOF'
import os, re
ids = {}
cls = None
for ln in open('src/main/java/com/rennora/jplayer/R.java', encoding='utf-8'):
    m = re.search(r'static final class (\w+)', ln)
    if m:
        cls = m.group(1)
    m = re.search(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', ln)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2), 0)
res = os.environ['T'] + '/res-build'
defined, plus_ids = set(), set()
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
        'bool': 'bool', 'integer': 'integer', 'array': 'array', 'string-array': 'array',
        'integer-array': 'array', 'plurals': 'plurals', 'drawable': 'drawable'}
for d in os.listdir(res):
    for f in os.listdir(os.path.join(res, d)):
        text = open(os.path.join(res, d, f), encoding='utf-8', errors='replace').read()
        plus_ids.update(re.findall(r'@\+id/(\w+)', text))
        if d.split('-')[0] != 'values':
            defined.add((d.split('-')[0], f.split('.')[0]))
            continue
        for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
            if tag == 'item':
                m = re.search(r'<item\s[^>]*?name="%s"[^>]*type="(\w+)"|<item\s[^>]*?type="(\w+)"[^>]*name="%s"' % (name, name), text)
                if m:
                    defined.add((m.group(1) or m.group(2), name))
            elif tag in tags:
                defined.add((tags[tag], name))
defined.update(('id', i) for i in plus_ids)
with open(os.path.join(res, 'values', 'zz_public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(plus_ids):
        out.write('  <item type="id" name="%s"/>\n' % i)
    for (t, n) in sorted(defined):
        if (t, n) in ids:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n)]))
    out.write('</resources>\n')
EOF

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S $T/res-build \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $T/generated-sources/r --extra-packages com.rennora.jplayer:com.sloj.dkjly \
  -F $T/resources.ap_
# pom.xml keeps src/main/java's R.java out of javac by path; the same path here is moved aside so this one compiles
mkdir -p $T/generated-sources/r/com/rennora/jplayer/aapt
mv $T/generated-sources/r/com/rennora/jplayer/R.java $T/generated-sources/r/com/rennora/jplayer/aapt/R.java

# Robolectric needs androidx.test:monitor's classes; Maven copied the AAR, its classes.jar is taken out here.
if [ -f $T/aar/monitor.aar ]; then
  unzip -o -q -p $T/aar/monitor.aar classes.jar > $T/aar/monitor-classes.jar
fi
