#!/usr/bin/env python3
"""Build step (run by exec-maven-plugin in generate-sources): puts the AAR libraries' classes into target/classes,
compiles src/main/res with every AAR's res through Debian's aapt into R.java (the app's and each library's package)
and target/resources.ap_ (read by Robolectric), and makes the stand-in backend's TLS certificate.
Usage: android-res.py TARGET_DIR FRAMEWORK_RES_APK"""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(target)
classes = os.path.join(target, 'classes')
work = os.path.join(target, 'aars')
shutil.rmtree(work, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

# ahbottomnavigation 2.1.0 is built on the old support library: its classes are pointed at the androidx/material
# classes of the same names (as Jetifier does), by rewriting the class names in their constant pools.
JETIFY = {'ahbottomnavigation': [
    (b'android/support/annotation/', b'androidx/annotation/'),
    (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    (b'android/support/design/widget/FloatingActionButton', b'com/google/android/material/floatingactionbutton/FloatingActionButton'),
    (b'android/support/design/widget/Snackbar', b'com/google/android/material/snackbar/Snackbar'),
    (b'android/support/design/widget/TabLayout', b'com/google/android/material/tabs/TabLayout'),
    (b'android/support/v4/content/', b'androidx/core/content/'),
    (b'android/support/v4/graphics/drawable/', b'androidx/core/graphics/drawable/'),
    (b'android/support/v4/view/animation/', b'androidx/interpolator/view/animation/'),
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/view/', b'androidx/core/view/'),
    (b'android/support/v7/widget/', b'androidx/appcompat/widget/'),
    (b'android/support/v7/content/res/', b'androidx/appcompat/content/res/'),
]}


def jetify(data, mapping):
    """Rewrites the Utf8 entries of a class file's constant pool."""
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    i, pos = 1, 10
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + n]
            for old, new in mapping:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            pos += 3 + n
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


aars = [p for p in open(os.path.join(target, 'aars.txt')).read().strip().split(os.pathsep) if p]
res_dirs, packages = [], []


def newer_than_29(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m and int(m.group(1)) > 29


def rewrite_values(text):
    """aapt v1 reads neither <id name=/> nor format= on android: attrs or repeated attrs in a declare-styleable."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<item name="android:lStar"[^>]*>[^<]*</item>', '', text)
    text = re.sub(r'\s*<attr name="android:lStar"[^>]*/>', '', text)

    def styleable(m):
        seen, out = set(), []
        for line in re.split(r'(?=<attr )', m.group(0)):
            am = re.match(r'<attr [^>]*?name="([^"]+)"', line)
            if am:
                if am.group(1) in seen:
                    line = re.sub(r'<attr [^>]*/>|<attr [^>]*>.*?</attr>', '', line, count=1, flags=re.S)
                seen.add(am.group(1))
                if am.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line, count=1)
            out.append(line)
        return ''.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


for aar in aars:
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, 'classes.jar')]
    libs = os.path.join(out, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    mapping = next((m for k, m in JETIFY.items() if name.startswith(k)), None)
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
                if mapping:
                    for n in z.namelist():
                        if n.endswith('.class'):
                            with open(os.path.join(classes, n), 'wb') as f:
                                f.write(jetify(z.read(n), mapping))
    res = os.path.join(out, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if newer_than_29(folder):
            shutil.rmtree(path)
            continue
        for f in os.listdir(path):
            fp = os.path.join(path, f)
            if not f.endswith('.xml'):
                continue
            text = open(fp, encoding='utf-8').read()
            if folder.startswith('values'):
                text = rewrite_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            open(fp, 'w', encoding='utf-8').write(text)
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res_dirs.append(res)

gen = os.path.join(target, 'src')
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', framework,
       '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
       '--extra-packages', ':'.join(sorted(set(packages))), '-S', os.path.join(base, 'src/main/res')]
for r in res_dirs:
    cmd += ['-S', r]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)

# The stand-in backend's certificate, for every host the code names (stubs/hosts).
keystore = os.path.join(target, 'stub.jks')
if not os.path.exists(keystore):
    hosts = sorted({l.split()[1] for l in open(os.path.join(base, 'stubs/hosts')) if l.strip() and not l.startswith('#')})
    subprocess.run(['keytool', '-genkeypair', '-alias', 'stub', '-keyalg', 'RSA', '-keysize', '2048',
                    '-validity', '3650', '-dname', 'CN=stub', '-ext', 'SAN=' + ','.join('dns:' + h for h in hosts),
                    '-keystore', keystore, '-storepass', 'changeit', '-keypass', 'changeit'], check=True)
