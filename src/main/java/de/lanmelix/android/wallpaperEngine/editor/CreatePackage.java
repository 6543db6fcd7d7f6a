/*
 * Action that packs a chosen source directory into a jar-format archive with a .worlds suffix. The
 * dialog panel is built once and reused, so its fields keep their text between runs; it preloads
 * both paths from user preferences, re-validates on every text change, and export runs only when
 * the confirm dialog is accepted. Browse buttons store their picks back into preferences, while
 * typed paths are not saved.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CreatePackage extends NLSAction {

	
	ExportChooser chooser;
	
	public CreatePackage() {
		super("Edit.CreatePackage");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (chooser==null)
			chooser=new ExportChooser();
		// OK_OPTION and YES_OPTION share the value 0, so this accepts the Yes button of the YES_NO
		// dialog.
		if (JOptionPane.showConfirmDialog(Main.frame, chooser, Main.nls("CreatePackage.Title"), JOptionPane.YES_NO_OPTION)==JOptionPane.OK_OPTION){
			chooser.export();
		}
	}

	class ExportChooser extends JPanel {
		
		JTextField info=new JTextField(10);
		JTextField sourcePath=new JTextField(50);
		JTextField target=new JTextField(50);
		
		Action selectSource=new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				selectSource();
			}
		};
		
		Action selectTarget=new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				selectTarget();
			}
		};
	
		DocumentListener docListener=new DocumentListener(){
			@Override
			public void changedUpdate(DocumentEvent e) {
				checkSelection();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				checkSelection();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				checkSelection();
			}
		};
		
		public ExportChooser(){
			super(new GridBagLayout());
			GridBagConstraints c=new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0);
			Preferences p=Preferences.userNodeForPackage(CreatePackage.class);
			sourcePath.setText(p.get("CreatePackage.sourcePath", ""));
			target.setText(p.get("CreatePackage.target", ""));
			
			c.gridx=1;
			c.gridy=1;
			add(new JLabel(Main.nls("CreatePackage.sourcePath")),c);
			c.gridy=2;
			add(new JLabel(Main.nls("CreatePackage.target")),c);
			
			c.gridx=3;
			c.gridy=1;
			add(new JButton(selectSource),c);
			c.gridy=2;
			add(new JButton(selectTarget),c);
		
			c.gridx=2;
			c.fill=GridBagConstraints.HORIZONTAL;
			c.gridy=1;
			add(sourcePath,c);
			c.gridy=2;
			add(target,c);
			
			// Width 0 (REMAINDER) lets the info line span the row above the two path rows.
			c.gridwidth=0;
			c.gridx=1;
			c.gridy=0;
			add(info,c);
			info.setEditable(false);
			info.setBackground(Color.lightGray);
			sourcePath.getDocument().addDocumentListener(docListener);
			target.getDocument().addDocumentListener(docListener);
			checkSelection();
			
		}
		
		File getSourceFile(){
			String t=sourcePath.getText();
			// Blank or whitespace-only text means no source.
			return t.trim().length()==0 ? null : new File(t);
		}
	
		File getTargetFile(){
			String t=target.getText();
			if (t.trim().length()==0)
				return null;
			// The suffix is added when missing: "out" becomes "out.worlds", while "out.worlds" is
			// kept.
			if (!t.endsWith(".worlds"))
				t=t+".worlds";
			return new File(t);
		}
		
		void selectSource(){
			JFileChooser fc=new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			File f=getSourceFile();
			if (f!=null && f.exists())
				fc.setSelectedFile(f);
			if (fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
				f=fc.getSelectedFile();
				if (f!=null){
					sourcePath.setText(f.getAbsolutePath());
					Preferences p=Preferences.userNodeForPackage(CreatePackage.class);
					p.put("CreatePackage.sourcePath", f.getAbsolutePath());
				}
			}
		}
		
		void selectTarget(){
			JFileChooser fc=new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			File f=getTargetFile();
			if (f!=null && f.exists())
				fc.setSelectedFile(f);
			if (fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
				f=fc.getSelectedFile();
				if (f!=null){
					// The suffix rule matches getTargetFile, so the stored path is the one export
					// writes.
					if (!f.getName().endsWith(".worlds")){
						f=new File(f.getParent(),f.getName()+".worlds");
					}
					target.setText(f.getAbsolutePath());
					Preferences p=Preferences.userNodeForPackage(CreatePackage.class);
					p.put("CreatePackage.target", f.getAbsolutePath());
				}
			}
		}
		
		/**
		 * Only warns and highlights: a blank or absent source turns the source field yellow, an
		 * empty target the target field; the target is checked only once the source is valid.
		 */
		void checkSelection(){
			File f=getSourceFile();
			if (f==null || !f.exists()){
				info.setText(Main.nls("CreatePackage.Hint.NoSource"));
				sourcePath.setBackground(Color.yellow);
			}
			else {
				sourcePath.setBackground(Color.white);
				File t=getTargetFile();
				if (t==null){
					info.setText(Main.nls("CreatePackage.Hint.NoTarget"));
					target.setBackground(Color.yellow);
				}
				else {
					target.setBackground(Color.white);
					info.setText("");
				}
			}
		}
		
		void export(){
			try {
				File f=getSourceFile();
				if (f==null || !f.exists()){
					JOptionPane.showMessageDialog(this, Main.nls("CreatePackage.Error.NoSource"));
					return;
				}
				File t=getTargetFile();
				if (t==null) {
					JOptionPane.showMessageDialog(this, Main.nls("CreatePackage.Error.NoTarget"));
					return;
				}
				// Missing parent directories are created; an existing target file is overwritten
				// by the stream.
				if (!t.exists()){
					File p=t.getAbsoluteFile().getParentFile();
					if (!p.exists())
						p.mkdirs();
				}
				FileOutputStream out=new FileOutputStream(t);
				BufferedOutputStream bout=new BufferedOutputStream(out);
				JarOutputStream jar=new JarOutputStream(bout);
				try {
					// Each top-level child is added under its own name, so the source folder
					// itself is not part of entry names: source/img/a.png becomes img/a.png.
					for (File ff:f.listFiles())
						append(jar,ff,ff.getName());
				}
				finally {
					// Closing the jar writes its directory and closes the buffered and file
					// streams beneath it.
					jar.close();
				}
			}
			catch (Exception e){
				JOptionPane.showMessageDialog(this, Main.nls("CreatePackage.Error")+e.getMessage());
				e.printStackTrace();
			}
		}
		
		/**
		 * Directories get no entry of their own and recurse with a slash-joined path, so empty
		 * folders do not appear in the archive.
		 */
		void append(JarOutputStream jar, File file, String name) throws IOException {
			if (file.isDirectory()){
				for (File f:file.listFiles())
					append(jar,f,name+"/"+f.getName());
				return;
			}
			JarEntry e=new JarEntry(name);
			jar.putNextEntry(e);
			FileInputStream in=new FileInputStream(file);
			BufferedInputStream bin=new BufferedInputStream(in);
			int i;
			try {
				// Copies one byte at a time through the buffer; the entry is closed only after the
				// whole file is written.
				while ((i=bin.read())>=0)
					jar.write(i);
				jar.closeEntry();
			}
			finally {
				// Closing the underlying file stream releases the file; the buffer only reads, so
				// nothing is lost.
				in.close();
			}
		}
		
		
	}
	
	/**
	 * Lists a File by its name alone instead of its full path.
	 */
	static class Renderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof File)
					value=((File)value).getName();
			return super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
		}
		
	}
}
