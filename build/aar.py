#!/usr/bin/env python3
"""Run by the build (generate-sources): unpacks each AAR that Maven copied to target/aar,
puts its classes on the class path (target/classes; androidx.test's into target/test-classes),
gathers its res/, and links all resources with aapt into R classes and target/resources.ap_.
Writes the test_config.properties that points Robolectric at the app's manifest and resources."""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, 'target')
aar_dir = os.path.join(target, 'aar')
res_root = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
framework = '/usr/share/android-framework-res/framework-res.apk'

shutil.rmtree(res_root, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
# first-commit copies of libraries that read their own R
packages, res_dirs = ['com.youth.banner', 'com.jcodecraeer.xrecyclerview', 'com.garletix.qsbase'], []
for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
    if not name.endswith('.aar'):
        continue
    dest = os.path.join(target, 'test-classes' if name.startswith('monitor-') else 'classes')
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        m = re.search(rb'package="([^"]+)"', aar.read('AndroidManifest.xml'))
        if m:
            packages.append(m.group(1).decode())
        jars = [n for n in aar.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            tmp = os.path.join(target, 'aar-jar.tmp')
            with open(tmp, 'wb') as f:
                f.write(aar.read(j))
            with zipfile.ZipFile(tmp) as jar:
                for entry in jar.namelist():
                    if entry.endswith('.class') or (not entry.endswith('/') and not entry.startswith('META-INF/')):
                        jar.extract(entry, dest)
            os.remove(tmp)
        res = [n for n in aar.namelist() if n.startswith('res/') and not n.endswith('/')]
        if res:
            d = os.path.join(res_root, name[:-4])
            for n in res:
                aar.extract(n, d)
            res_dirs.append(os.path.join(d, 'res'))
            for dirpath, _, files in os.walk(os.path.join(d, 'res')):
                for f in files:
                    if f.endswith('.xml') and os.path.basename(dirpath).startswith('values'):
                        p = os.path.join(dirpath, f)
                        text = open(p, encoding='utf-8').read()
                        # aapt 1 refuses to redefine the format of a framework attribute
                        fixed = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
                        # nor does it know the short form of an id item
                        fixed = re.sub(r'<id name=', '<item type="id" name=', fixed)
                        if fixed != text:
                            open(p, 'w', encoding='utf-8').write(fixed)

own_res = os.path.join(root, 'src', 'main', 'res')
assets = os.path.join(root, 'src', 'main', 'assets')
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', own_res]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-I', framework, '-J', gen, '-F', apk]
extra = sorted(set(packages) - {'com.dalnezo.makefont'})
if extra:
    cmd += ['--extra-packages', ':'.join(extra)]
r = subprocess.run(cmd)
if r.returncode:
    sys.exit(r.returncode)
# the assets go into the resource APK as they are (aapt 1 refuses their non-ASCII file names): Robolectric reads them there
if os.path.isdir(assets):
    with zipfile.ZipFile(apk, 'a') as ap:
        for dirpath, _, files in os.walk(assets):
            for f in files:
                path = os.path.join(dirpath, f)
                ap.write(path, 'assets/' + os.path.relpath(path, assets), zipfile.ZIP_STORED)

conf = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(conf, exist_ok=True)
with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dalnezo.makefont\n' % (apk, manifest))
